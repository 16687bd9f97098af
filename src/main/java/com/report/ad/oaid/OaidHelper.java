/*
 * Picks a per-vendor OAID reader from Build.MANUFACTURER on a background thread and stores its
 * result in a static cache. Once the cache holds a non-empty value, later calls answer
 * synchronously on the caller's thread and start no thread; otherwise the callback runs on the
 * worker thread. getSystemProperty reads Android system properties by reflection to recognise
 * FreemeOS and SSUI builds that no manufacturer name matched.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class OaidHelper {
    /**
     * Shared by all calls and overwritten by each lookup. It can be null or empty, and in that
     * case the next call looks up again.
     */
    private static String cachedOaid;

    public static void fetchOaid(final Context context, final OaidCallback callback) {
        if (!TextUtils.isEmpty(cachedOaid)) {
            callback.onOaidResult(cachedOaid);
            return;
        }

        new Thread(new Runnable() {
            public final void run() {
                String manufacturer = Build.MANUFACTURER;
                // Matching is by substring of the upper-cased name, so a value like "Xiaomi Inc."
                // still selects the Xiaomi branch.
                manufacturer = manufacturer.toUpperCase();
                // -1 means no brand matched, which sends the switch to its default branch.
                int type = -1;

                // The first matching brand wins
                if (manufacturer.indexOf("LENOVO") >= 0) {
                    type = 6;
                } else if (manufacturer.indexOf("SAMSUNG") >= 0) {
                    type = 10;
                } else if (manufacturer.indexOf("XIAOMI") >= 0) {
                    type = 1;
                } else if (manufacturer.indexOf("BLACKSHARK") >= 0) {
                    type = 2;
                } else if (manufacturer.indexOf("ONEPLUS") >= 0) {
                    type = 4;
                } else if (manufacturer.indexOf("ZTE") >= 0) {
                    type = 12;
                } else if (manufacturer.indexOf("ASUS") >= 0) {
                    type = 11;
                } else if (manufacturer.indexOf("OPPO") >= 0) {
                    type = 3;
                } else if (manufacturer.indexOf("SSUI") >= 0) {
                    type = 14;
                } else if (manufacturer.indexOf("VIVO") >= 0) {
                    type = 5;
                } else if (manufacturer.indexOf("MEIZU") >= 0) {
                    type = 8;
                } else if (manufacturer.indexOf("NUBIA") >= 0) {
                    type = 9;
                } else if (manufacturer.indexOf("MOTOROLA") >= 0) {
                    type = 7;
                } else if (manufacturer.indexOf("FERRMEOS") >= 0) {
                    type = 13;
                } else if (manufacturer.indexOf("HUAWEI") >= 0) {
                    type = 0;
                }

                try {
                    // Several brand codes share a reader: 1 and 2 use Xiaomi, 3 and 4 Oppo, 6 and
                    // 7 Lenovo, and 12 to 14 ZTE. So a MOTOROLA manufacturer (7) is read through
                    // LenovoOaidReader.
                    switch (type) {
                        case 0:
                            cachedOaid = new HuaweiOaidReader(context).readOaid();
                            break;
                        case 1:
                        case 2:
                            cachedOaid = new XiaomiOaidReader(context).readOaid();
                            break;
                        case 3:
                        case 4:
                            cachedOaid = new OppoOaidReader(context).readOaid();
                            break;
                        case 5:
                            cachedOaid = new VivoOaidReader(context).readOaid();
                            break;
                        case 6:
                        case 7:
                            cachedOaid = new LenovoOaidReader(context).readOaid();
                            break;
                        case 8:
                            cachedOaid = new MeizuOaidReader(context).readOaid();
                            break;
                        case 9:
                            cachedOaid = new NubiaOaidReader(context).readOaid();
                            break;
                        case 10:
                            cachedOaid = new SamsungOaidReader(context).readOaid();
                            break;
                        case 11:
                            cachedOaid = new AsusOaidReader(context).readOaid();
                            break;
                        case 12:
                        case 13:
                        case 14:
                            cachedOaid = new ZteOaidReader(context).readOaid();
                            break;
                        default:
                            // Runs only when no name matched. FreemeOS is checked first and SSUI
                            // only when that check fails; either one sends the lookup to
                            // FallbackOaidReader.
                            String freemeLabel = getSystemProperty("ro.build.freeme.label");
                            boolean isFreemeOS = !TextUtils.isEmpty(freemeLabel) && freemeLabel.equalsIgnoreCase("FREEMEOS");
                            boolean isSsui = false;
                            if (!isFreemeOS) {
                                String ssuiVersion = getSystemProperty("ro.ssui.product");
                                // "unknown" is the default passed to SystemProperties.get, so it
                                // counts as absent, just like null.
                                isSsui = !TextUtils.isEmpty(ssuiVersion) && !ssuiVersion.equalsIgnoreCase("unknown");
                            }
                            if (isFreemeOS || isSsui) {
                                cachedOaid = new FallbackOaidReader(context).readOaid();
                            }
                            break;
                    }
                    // With no matching reader, cachedOaid keeps its earlier value, which may still
                    // be null, and that is what the callback receives.
                    callback.onOaidResult(cachedOaid);
                } catch (Exception ignored) {
                    // A reader exception reports an empty OAID and leaves the cache unchanged.
                    callback.onOaidResult("");
                }
            }
        }).start();
    }

    /**
     * Returns null if the hidden class or method cannot be reached or the call throws, and
     * "unknown" when the property is unset.
     */
    private static String getSystemProperty(String key) {
        String result = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            result = (String) getMethod.invoke(systemPropertiesClass, key, "unknown");
        } catch (Exception ignored) {
        }
        return result;
    }
}
