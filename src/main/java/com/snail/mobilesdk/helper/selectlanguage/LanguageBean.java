/*
 * Holds one selectable language as a plain data pair: a string mapped to the game, and a nested
 * detail object with the label shown in the list plus the texts of a confirm dialog. Values come
 * in only through the setters, and nothing is checked or defaulted, so each getter returns null
 * until its setter has run. LanguageMyAdapter reads getDetailBean().getDisplayValue() for every
 * row, so a bean whose detail object is unset fails there.
 */
package com.snail.mobilesdk.helper.selectlanguage;

public class LanguageBean {
    /**
     * 游戏和语言的映射
     */
    private String gameValue;

    private LanguageDetailBean detailBean;
    public LanguageDetailBean getDetailBean() {
        return detailBean;
    }

    public String getGameValue() {
        return gameValue;
    }

    public void setDetailBean(LanguageDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public void setGameValue(String gameValue) {
        this.gameValue = gameValue;
    }


    /**
     * Groups the visible strings for one language: the row label, and the title, body and two
     * button captions of a dialog. Being static, it can be created without an outer LanguageBean
     * instance and attached later through setDetailBean.
     */
    public static class LanguageDetailBean {


        /**
         * displayValue显示语言
         */
        private String displayValue;

        /**
         * 弹出框标题
         */
        private String displayTitle;
        /**
         * 弹出框内容
         */
        private String displayContent;
        /**
         * 弹出框按钮确定
         */
        private String displayConfirm;
        /**
         * 弹出款按钮取消
         */
        private String displayCancel;


        public String getDisplayCancel() {
            return displayCancel;
        }

        public String getDisplayConfirm() {
            return displayConfirm;
        }

        public String getDisplayContent() {
            return displayContent;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        public void setDisplayCancel(String displayCancel) {
            this.displayCancel = displayCancel;
        }

        public void setDisplayConfirm(String displayConfirm) {
            this.displayConfirm = displayConfirm;
        }

        public void setDisplayContent(String displayContent) {
            this.displayContent = displayContent;
        }

        public void setDisplayTitle(String displayTitle) {
            this.displayTitle = displayTitle;
        }

        public void setDisplayValue(String displayValue) {
            this.displayValue = displayValue;
        }
    }
}
