/*
 * Empty serializable type that declares no fields or methods of its own.
 */
package com.dalrora.commoditymanager.message;

import java.io.Serializable;

public class MessageBean implements Serializable {

}
