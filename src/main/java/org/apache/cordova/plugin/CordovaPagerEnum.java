/*
 * Maps each page constant to the route path string it stands for, which callers read back through
 * getPath.
 */
package org.apache.cordova.plugin;

import java.io.Serializable;

public enum CordovaPagerEnum implements Serializable {
	PAGER_LEARNING_CENTER("/learn-center"),
	PAGER_WELFARE_CENTER("/welfare-center"),
	PAGER_PRODUCT_DETAIL("/goods-detail"),
	PAGER_INBOUND("/inbound"),
	PAGER_OUTBOUND("/outbound"),
	PAGER_PRODUCT_MANAGER("/goods-board"),
	PAGER_MEMBER("/member"),
	PAGER_PRODUCT_AND_ROLES_MANAGER("/attr-roles-setting"),
	PAGER_SHARE("/share-setting"),
	PAGER_MORE("/more-setting"),
	PAGER_TAKE_STOCK("/inventory"),
	PAGER_INVENTORY_INFORM("/report"),
	PAGER_INVENTORY_HISTORY("/history-io"),
	PAGER_TEAM_EXPANSION("/expansion"),
	PAGER_TEAM_RENEW("/set-meal"),
	PAGER_MESSAGE("/message"),
	PAGER_HELP("/help"),
	PAGER_MINE_OUT("/outbound-order"),
	PAGER_OUT_LIST("/outbound-list"),
	PAGER_HELP_DETAIL("/help-detail")
			;

		/**
		 * Set once per constant by the constructor and never reassigned in this enum.
		 */
		private String path;

		private CordovaPagerEnum(String path){
			this.path = path;
		}

		/**
		 * Returns the route with its leading slash, so PAGER_MEMBER gives "/member".
		 */
		public String getPath(){
			return path;
		}

}
