/*
 * Wraps the login result, a token paired with user info, as a response payload; the response is
 * empty only when that pair is null.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.io.Serializable;

public class CMLoginResponseModel  extends BaseResponseModel  {
    private CMLoginModel data ;

    public CMLoginModel getData() {
        return data;
    }

    public void setData(CMLoginModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return  data == null;
    }

    /**
     * isEmpty does not look inside this holder, so a payload whose token or user is null still
     * makes a non-empty response.
     */
    public static class CMLoginModel implements Serializable {
        private String token ;
        private CMUserInfo user ;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public CMUserInfo getUser() {
            return user;
        }

        public void setUser(CMUserInfo user) {
            this.user = user;
        }
    }
}
