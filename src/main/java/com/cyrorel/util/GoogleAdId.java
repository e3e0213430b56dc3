/*
 * Construction starts the lookup at once by binding the advertising id service, and a failed bind
 * finishes straight away with no id. On connection, a worker thread makes one binder call,
 * unbinds, and hands the result to complete. complete posts to the main looper, every path ends
 * there, and its completed flag lets only the first result through.
 */
package com.cyrorel.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.cyrorel.data.DataCache;

/**
 * Asks Google Play services for the advertising id and keeps it as the current call's adData,
 * which the registration sessions send. The listener runs on the main thread once the lookup
 * ends, whether or not an id was found.
 */
public class GoogleAdId implements ServiceConnection {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final Context context;
    private final OnCompleteListener listener;
    /**
     * Every completion is posted here, so completed is read and written on the main thread only
     * and needs no lock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first completion; later calls, such as onServiceDisconnected after a finished
     * lookup, are dropped.
     */
    private boolean completed;

    public interface OnCompleteListener {
        void onComplete();
    }

    public GoogleAdId(Context context, OnCompleteListener listener) {
        // Binding and unbinding both use the application context, so the context the caller passed
        // is not held.
        this.context = context.getApplicationContext();
        this.listener = listener;
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        boolean bound = false;
        try {
            // bindService can return false or throw when Google Play services is absent; both
            // cases end in complete(null) below.
            bound = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bound) {
            complete(null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        // A null binder gives nothing to call, so the binding is released and the lookup ends
        // without an id.
        if (service == null) {
            unbind();
            complete(null);
            return;
        }
        // The binder call blocks, so it runs off the main thread, where onServiceConnected is
        // delivered.
        new Thread() {
            @Override
            public void run() {
                String id = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    service.transact(1, data, reply, 0);
                    // A remote exception is rethrown before the reply is read, which sends control
                    // to the catch with id still null.
                    reply.readException();
                    id = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both parcels are recycled whether or not the call succeeded.
                    reply.recycle();
                    data.recycle();
                }
                // Each instance does one lookup and releases its binding before reporting, even
                // when id is null.
                unbind();
                complete(id);
            }
        }.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnection counts as an end with no id; if a result already arrived, the completed
        // flag drops this call.
        complete(null);
    }

    private void unbind() {
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void complete(final String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (completed) {
                    return;
                }
                completed = true;
                // The id is stored only if importParams exists at that moment; the listener runs
                // either way.
                if (id != null && DataCache.getInstance().importParams != null) {
                    DataCache.getInstance().importParams.adData = id;
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }
}
