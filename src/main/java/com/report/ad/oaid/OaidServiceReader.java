/*
 * Each read creates a fresh connection object, so concurrent reads never share a latch or a
 * binder. The object is both the ServiceConnection and the holder of what onServiceConnected
 * delivers. read blocks on the latch while the main thread delivers the connection, then makes one
 * binder call. It unbinds and recycles both parcels in finally, whatever the outcome.
 */
package com.report.ad.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID from a vendor's id service: binds it with the given intent, sends one transaction
 * with the interface token and the string arguments, and reads the reply's string. The service
 * connects on the main thread, so the caller must be on another thread.
 */
final class OaidServiceReader implements ServiceConnection {
    /**
     * Counted down once by onServiceConnected; awaiting it is how read learns that the binder has
     * arrived.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * Written on the thread that delivers the connection and read on the caller's thread; the
     * latch also orders the write before the read.
     */
    private volatile IBinder binder;

    private OaidServiceReader() {
    }

    /**
     * "" when the bind fails, nothing connects within 3 s, the binder is missing or anything throws.
     */
    static String read(Context context, Intent intent, String descriptor, int code, String... args) {
        OaidServiceReader connection = new OaidServiceReader();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The && chain stops early: a false bindService skips the wait, and a wait that times
            // out after 3 s skips the transaction, so both end at return "".
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                    && connection.connected.await(3, TimeUnit.SECONDS) && connection.binder != null) {
                // The token must match the descriptor that the remote stub checks; the string
                // arguments follow in order, such as a package name, a certificate hash and
                // "OUID".
                data.writeInterfaceToken(descriptor);
                for (String arg : args) {
                    data.writeString(arg);
                }
                connection.binder.transact(code, data, reply, 0);
                // Rethrows an exception that the service wrote into the reply, so a remote failure
                // ends in the catch with "" instead of a misread string.
                reply.readException();
                String oaid = reply.readString();
                return oaid == null ? "" : oaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even when bindService returned false; unbinding a connection that never
                // bound throws IllegalArgumentException, which is swallowed here so that the
                // parcels still get recycled.
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
            data.recycle();
            reply.recycle();
        }
        return "";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is stored before countDown, so the awaiting read sees it as soon as the latch
        // opens.
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
