#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): puts the AARs' classes on the class
path, links the app's res/ with every library's res/ through Debian's aapt (v1), writes each library's
R from the app's R.txt, and tells Robolectric where the manifest and the resource package are.
Usage: prepare.py <maven local repository>"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
REPO = sys.argv[1]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ('com.dalrora.commoditymanager', 'com.dalrora.library')


def unzip_jar(jar, out, frameless=False):
    """frameless: the jar's Java 7 classes lost their StackMapTable to an obfuscator (WeChat's SDK);
    marked as Java 6 classes, the JVM verifies them without frames instead of refusing them."""
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n == 'module-info.class' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n):
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = z.read(n)
            if frameless and n.endswith('.class') and data[6:8] == b'\x00\x33':
                data = data[:6] + b'\x00\x32' + data[8:]
            with open(dest, 'wb') as f:
                f.write(data)


def jetify(jar):
    out = jar[:-4] + '-jetified.jar'
    if not os.path.exists(out):
        cp = os.path.join(T, 'jetifier', '*')
        subprocess.check_call(['java', '-cp', cp, os.path.join(ROOT, 'build', 'Jetify.java'), jar, out])
    return out


def unpack(kind, classes_out):
    """Unzips each AAR of target/aar/<kind>; returns [(unpacked dir, package)]."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aar', kind, '*.aar'))):
        d = os.path.join(T, 'aar-x', os.path.basename(aar)[:-4])
        stamp = os.path.join(d, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            for jar in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
                if os.path.exists(jar):
                    if 'refresh-layout-kernel' in d:
                        jar = jetify(jar)
                    unzip_jar(jar, classes_out, 'wechat-sdk-android' in d)
            open(stamp, 'w').close()
        manifest = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
        libs.append((d, re.search(r'package="([^"]+)"', manifest).group(1)))
    return libs


def drop_format(m):
    attrs = m.group(1)
    if 'name="android:' in attrs:
        return '<attr %s>' % re.sub(r'\s*format="[^"]*"', '', attrs).strip()
    return m.group(0)


def fix_res(src, dst):
    """The three rewrites aapt v1 needs on library res/ (see ../shared/BUILD.md)."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    declared, used = set(), set()
    for path in glob.glob(os.path.join(dst, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<declare-styleable.*?</declare-styleable>)',
                          lambda m: re.sub(r'<attr ([^>]*)>', drop_format, m.group(1)),
                          text, flags=re.S)
            declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', text))
            declared.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', text))
        else:
            used.update(re.findall(r'@\+id/([\w.]+)', text))
        open(path, 'w', encoding='utf-8').write(text)
    missing = sorted(used - declared)
    if missing:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'zz_declared_ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines('    <item type="id" name="%s"/>\n' % i for i in missing)
            f.write('</resources>\n')


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = []
    for line in open(path, encoding='utf-8'):
        m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)$', line.strip())
        if m:
            symbols.append(m.groups())
    return symbols


def write_library_r(package, lib_symbols, app_values):
    types = {}
    for jtype, rtype, name, _ in lib_symbols:
        if (rtype, name) in app_values:
            types.setdefault(rtype, []).append((jtype, name, app_values[(rtype, name)]))
    out = os.path.join(T, 'generated-sources', 'r', *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for rtype in sorted(types):
            f.write('    public static final class %s {\n' % rtype)
            for jtype, name, value in types[rtype]:
                f.write('        public static final %s %s = %s;\n' % (jtype, name, value))
            f.write('    }\n')
        f.write('}\n')


def main():
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    libs = unpack('main', classes)
    unpack('test', test_classes)

    res_dirs = []
    for d, package in libs:
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fixed = os.path.join(T, 'res-lib', os.path.basename(d))
            fix_res(res, fixed)
            res_dirs.append(fixed)

    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--extra-packages', 'com.dalrora.library', '--output-text-symbols', T,
            '-J', gen, '-F', os.path.join(T, 'resources.ap_')]
    subprocess.check_call(cmd)

    app_values = {(rtype, name): value for _, rtype, name, value in read_symbols(os.path.join(T, 'R.txt'))}
    for d, package in libs:
        r_txt = os.path.join(d, 'R.txt')
        if package not in APP_PACKAGES and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            write_library_r(package, read_symbols(r_txt), app_values)

    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=com.dalrora.commoditymanager\n')

    # the compile class path, for checking single files with javac
    jars = [os.path.join(REPO, 'org', 'robolectric', 'android-all', '15-robolectric-14663667-2',
                         'android-all-15-robolectric-14663667-2.jar')]
    deps = os.path.join(ROOT, '..', 'shared', 'deps.txt')
    for line in open(deps) if os.path.exists(deps) else []:
        p = line.strip().split(':')
        if len(p) >= 4 and p[3] == 'jar':
            jars.append(os.path.join(REPO, *p[0].split('.'), p[1], p[2], '%s-%s.jar' % (p[1], p[2])))
    with open(os.path.join(T, 'cp.txt'), 'w') as f:
        f.write(':'.join(jars + [classes]))


if __name__ == '__main__':
    main()
