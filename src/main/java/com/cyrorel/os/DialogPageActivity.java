/*
 * Hosts one DialogPage per Activity instance. It moves between pages by finishing itself and
 * starting a new Activity of the class registered in MyEngine, passing the page class name and
 * args as extras. A static stack shared by all instances records the class and args of each page
 * left by forward, and backward pops it to relaunch the previous page. onCreate builds the page by
 * reflection from the class extra, attaches itself, and sets the page's view and layout params.
 * Lifecycle callbacks are then passed on to that page after the Activity's own handling, and
 * finish clears the whole stack.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Stack;

public class DialogPageActivity extends Activity implements IPageManager {
    public static final String TAG_CLASS = "class";
    public static final String TAG_ARGS = "args";

    /**
     * Static, so it outlives each Activity and is shared by the chain of instances that the
     * navigation methods start. It holds the pages to return to.
     */
    private static Stack<DialogPageData> stack = new Stack<DialogPageData>();

    /**
     * The class and args this instance was launched with. forward pushes them so that backward can
     * recreate this page.
     */
    private Class<?> pageClass;
    private Bundle args;
    private DialogPage currentPage;

    @Override
    public void backward() {
        if (stack.isEmpty()) {
            super.onBackPressed();
        } else {
            super.finish();

            DialogPageData pageData = stack.pop();
            Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
            intent.putExtra(TAG_CLASS, pageData.getPageClass().getName());
            intent.putExtra(TAG_ARGS, pageData.getArgs());
            this.startActivity(intent);
        }
    }

    @Override
    public void backward(Bundle args) {
        if (stack.isEmpty()) {
            super.onBackPressed();
        } else {
            super.finish();

            DialogPageData pageData = stack.pop();
            Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
            intent.putExtra(TAG_CLASS, pageData.getPageClass().getName());
            intent.putExtra(TAG_ARGS, args);
            this.startActivity(intent);
        }
    }

    @Override
    public void clearAllPageStack() {
        stack.clear();
    }

    /**
     * Pops up to count entries. Extra counts on an empty stack are ignored, and a zero or negative
     * count pops nothing.
     */
    @Override
    public void clearPageStack(int count) {
        while (count > 0) {
            if (stack.isEmpty() == false) {
                stack.pop();
            }
            --count;
        }
    }

    @Override
    public void finish() {
        clearAllPageStack();
        super.finish();
    }

    @Override
    public void forward(Class<?> pageClass) {
        forward(pageClass, (Bundle) null, true);
    }

    @Override
    public void forward(Class<?> pageClass, Bundle args) {
        forward(pageClass, args, true);
    }

    @Override
    public void forward(Class<?> pageClass, Bundle args, boolean isStak) {
        super.finish();
        if (isStak) {
            DialogPageData pageData = new DialogPageData(this.pageClass, this.args);
            stack.push(pageData);
        }

        Intent intent = new Intent(this, MyEngine.getEngine().getSDKActivityClass());
        intent.putExtra(TAG_CLASS, pageClass.getName());
        intent.putExtra(TAG_ARGS, args);
        this.startActivity(intent);
    }

    @Override
    public void forward(Class<?> pageClass, boolean isStak) {
        forward(pageClass, (Bundle) null, isStak);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentPage != null) {
            currentPage.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentPage != null) {
            currentPage.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing class extra finishes the Activity and throws before any page or view is built.
        if (this.getIntent().getExtras() != null
                && this.getIntent().hasExtra(TAG_CLASS)) {
            try {
                // The class must be a DialogPage subclass with a public no-argument constructor.
                // Any failure is printed and goes through the overriding finish, which also clears
                // the shared stack, and currentPage stays null if construction failed.
                this.pageClass = Class.forName(this.getIntent()
                        .getStringExtra(TAG_CLASS));
                this.currentPage = (DialogPage) this.pageClass.newInstance();
                if (this.getIntent().hasExtra(TAG_ARGS)) {
                    // args stays null when the extra is absent, so a later forward pushes null
                    // args for this page.
                    args = this.getIntent().getBundleExtra(TAG_ARGS);
                    this.currentPage.setPageArgs(args);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        } else {
            this.finish();
            throw new NullPointerException("class extra is null");
        }

        // setActivity must come first, because onCreateView and getLayoutParams read resources
        // through the page's activity. The page's onCreate runs only after its view is in place.
        if (currentPage != null) {
            currentPage.setActivity(this);
            setContentView(currentPage.onCreateView(),
                    currentPage.getLayoutParams());

            currentPage.onCreate(savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentPage != null) {
            currentPage.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentPage != null) {
            currentPage.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentPage != null) {
            currentPage.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPage != null) {
            currentPage.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentPage != null) {
            currentPage.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentPage != null) {
            currentPage.onStop();
        }
    }

}
