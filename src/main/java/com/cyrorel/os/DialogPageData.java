package com.cyrorel.os;

import android.os.Bundle;

/**
 * One entry of the page history: the page class and the args it was shown with.
 */
public class DialogPageData {
    private final Class<?> pageClass;
    private final Bundle args;

    public DialogPageData(Class<?> pageClass, Bundle args) {
        this.pageClass = pageClass;
        this.args = args;
    }

    public Class<?> getPageClass() {
        return pageClass;
    }

    public Bundle getArgs() {
        return args;
    }
}
