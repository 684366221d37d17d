/*
 * Carries title settings for a web page: a company name and a web title, whose getters replace
 * null with "" and store it back, plus a flag that starts false.
 */
package com.elmeto.model;

import java.io.Serializable;

public class TitleParamEntity implements Serializable{
    private String companyName="";//页面标题是公司的名称
    private String webTitle="";//页面显示webview 的标题
    private boolean isShowWebSubTitle=false;//是否显示webview 的标题是公司名称

    public String getCompanyName() {
        if(companyName==null){
            companyName="";
        }
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getWebTitle() {
        if(webTitle==null){
            webTitle="";
        }
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public boolean isShowWebSubTitle() {
        return isShowWebSubTitle;
    }

    /**
     * The parameter lacks the is prefix, so it assigns the field without needing this.
     */
    public void setShowWebSubTitle(boolean showWebSubTitle) {
        isShowWebSubTitle = showWebSubTitle;
    }
}
