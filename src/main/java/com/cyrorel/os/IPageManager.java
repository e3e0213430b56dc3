package com.cyrorel.os;

import android.os.Bundle;

/**
 * Moves between pages: forward to a page class, back through the history.
 */
public interface IPageManager {
    void backward();

    void backward(Bundle args);

    void clearAllPageStack();

    void clearPageStack(int count);

    void forward(Class<?> pageClass);

    void forward(Class<?> pageClass, Bundle args);

    void forward(Class<?> pageClass, Bundle args, boolean isStak);

    void forward(Class<?> pageClass, boolean isStak);
}
