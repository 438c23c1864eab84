/*
 * Subclasses the push SDK's common service without adding members, so it behaves exactly as
 * JCommonService.
 */
package com.dalrora.commoditymanager.message;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService
{
}
