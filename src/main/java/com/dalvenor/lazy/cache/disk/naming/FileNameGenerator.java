package com.dalvenor.lazy.cache.disk.naming;

/**
 * 由缓存 key 生成磁盘缓存文件名
 */
public interface FileNameGenerator {

    String generate(String key);
}
