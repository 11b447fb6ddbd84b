/*
 * Serializable holder for one int setting, bgWakeup, with a getter, a setter and a toString
 * giving, for example, "UserExtensionsInfo bgWakeup:1".
 */
package com.evsalor.account.info;

import java.io.Serializable;

public class UserExtensionsInfo implements Serializable {
    private int bgWakeup;
    public UserExtensionsInfo(int bgWakeup){
        this.bgWakeup = bgWakeup;
    }


    public int getBgWakeup() {
        return bgWakeup;
    }

    public void setBgWakeup(int bgWakeup) {
        this.bgWakeup = bgWakeup;
    }
    public String toString(){
        return new StringBuilder().
                append("UserExtensionsInfo").
                append(" bgWakeup:").
                append(bgWakeup).
                toString();
    }

}
