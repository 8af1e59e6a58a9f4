/*
 * Reaches the Moat analytics SDK only through reflection: classes are looked up by name, and
 * methods are found and invoked at call time. A missing SDK therefore surfaces as MoatException or
 * as a null field, not as a link failure. MoatFactoryWrapper creates the SDK factory,
 * ReactiveVideoTrackerHolder builds the plugin from an id, and createCustomTracker combines them
 * into a ReflectiveTracker. That tracker forwards volume, event, trackVideoAd and stop calls.
 * AdEventType and MoatAdEvent convert local values to SDK types at dispatch time. postSafely runs
 * work on the main thread and routes any failure to onError.
 */
package com.elvovia.ad.internal.moat;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * This class provides a bridge to the Moat Ad Tracking SDK.
 */
public class MoatBridge {

    /**
     * A shared monitor for callers that need to serialize Moat work; no code in this class
     * synchronizes on it.
     */
    public static class LockHolder {
        public static final Object SYNC_LOCK = new Object();
    }

    /**
     * A mutable global default status that starts as UNSPECIFIED; any code can reassign it,
     * without synchronization.
     */
    public static MoatStatus defaultType = MoatStatus.UNSPECIFIED;

    /**
     * 広告再生状態に応じた、 fiv moatSDKへのイベントを処理する
     */
    public static enum AdEventType {
        AD_EVT_COMPLETE,
        AD_EVT_ENTER_FULLSCREEN,
        AD_EVT_EXIT_FULLSCREEN,
        AD_EVT_FIRST_QUARTILE,
        AD_EVT_MID_POINT,
        AD_EVT_PAUSED,
        AD_EVT_PLAYING,
        AD_EVT_SKIPPED,
        AD_EVT_START,
        AD_EVT_STOPPED,
        AD_EVT_THIRD_QUARTILE,
        AD_EVT_VOLUME_CHANGE;

        /**
         * Looks up the SDK event enum by name on every call and turns a missing class into
         * MoatException.
         */
        static public Class getMoatEventTypeClass() throws MoatException {
            try {
                return Class.forName("com.moat.analytics.mobile.fiv.MoatAdEventType");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * Each constant maps to the SDK constant of the same name through Enum.valueOf, which
         * throws if the SDK lacks that name. That failure, a class lookup failure and the default
         * branch are all rethrown as MoatException, so a MoatException from the lookup arrives
         * wrapped twice.
         */
        public Object toMoatEventType() throws MoatException {
            try {
                switch (this) {
                    case AD_EVT_COMPLETE:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_COMPLETE");
                    case AD_EVT_ENTER_FULLSCREEN:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_ENTER_FULLSCREEN");
                    case AD_EVT_EXIT_FULLSCREEN:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_EXIT_FULLSCREEN");
                    case AD_EVT_FIRST_QUARTILE:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_FIRST_QUARTILE");
                    case AD_EVT_MID_POINT:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_MID_POINT");
                    case AD_EVT_PAUSED:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_PAUSED");
                    case AD_EVT_PLAYING:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_PLAYING");
                    case AD_EVT_SKIPPED:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_SKIPPED");
                    case AD_EVT_START:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_START");
                    case AD_EVT_STOPPED:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_STOPPED");
                    case AD_EVT_THIRD_QUARTILE:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_THIRD_QUARTILE");
                    case AD_EVT_VOLUME_CHANGE:
                        return Enum.valueOf(getMoatEventTypeClass(), "AD_EVT_VOLUME_CHANGE");
                    default:
                        throw new RuntimeException();
                }
            } catch (Throwable t) {
                throw new MoatException(t);
            }

        }
    }

    /**
     * adIndex, volume を含む MoatAdEvent クラス
     * インスタンスを生成し、fiv moatSDKのAPIに渡すことでイベントを送信する
     */
    public static class MoatAdEvent {
        // MoatSDKに渡すオプションとして使用されるADEvent定数
        public static final Double ZERO = Double.valueOf(0);
        public static final Double ONE = Double.valueOf(1);
        public final AdEventType type;
        public final Integer adIndex;
        public final Double volume;

        /**
         * adIndex and volume may be null. toMoatAdEvent decides from them which SDK constructor to
         * use.
         */
        public MoatAdEvent(AdEventType type, Integer adIndex, Double volume) {
            this.type = type;
            this.adIndex = adIndex;
            this.volume = volume;
        }

        static public Class getMoatAdEventClass() throws MoatException {
            try {
                return Class.forName("com.moat.analytics.mobile.fiv.MoatAdEvent");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * Picks the SDK constructor by which fields are set: all three, type with index, or type
         * alone. With volume null and adIndex 0, the (type, Integer) overload is used. With a
         * volume but no adIndex, the type-only overload is used and the volume is dropped. A null
         * type reaches the RuntimeException, which is rethrown as MoatException.
         */
        public Object toMoatAdEvent() throws MoatException {
            try {
                if (this.type != null && this.adIndex != null && this.volume != null) {
                    Constructor constructor = getMoatAdEventClass().getConstructor(
                            AdEventType.getMoatEventTypeClass(), Integer.class, Double.class);
                    return constructor.newInstance(this.type.toMoatEventType(), this.adIndex, this.volume);
                } else if (this.type != null && this.adIndex != null){
                    Constructor constructor = getMoatAdEventClass().getConstructor(
                            AdEventType.getMoatEventTypeClass(), Integer.class);
                    return constructor.newInstance(this.type.toMoatEventType(), this.adIndex);
                } else if (this.type != null) {
                    Constructor constructor = getMoatAdEventClass().getConstructor(
                            AdEventType.getMoatEventTypeClass());
                    return constructor.newInstance(this.type.toMoatEventType());
                }
                throw new RuntimeException();
            } catch (Throwable t) {
                throw new MoatException(t);
            }

        }
    }

    public static class MoatFactoryWrapper {
        public final Object factory;

        /**
         * Never throws. Any failure, whether the class is missing, create is absent or create
         * itself fails, leaves createdFactory null.
         */
        public MoatFactoryWrapper() {
            Object createdFactory = null;
            try {
                Class moatFactoryClazz;
                try {
                    moatFactoryClazz = Class.forName("com.moat.analytics.mobile.fiv.MoatFactory");
                } catch (Throwable t) {
                    throw new MoatException(t);
                }
                Method createMethod = moatFactoryClazz.getMethod("create");
                // create is invoked as a static method, so the receiver is null.
                createdFactory = createMethod.invoke(null);
            } catch (Throwable t) {
                // Moatライブラリが利用できない場合、factoryはnullになる
            } finally {
                // Assigning in finally gives the final field exactly one assignment on every path.
                factory = createdFactory;
            }
        }

        public static MoatFactoryWrapper create() {
            return new MoatFactoryWrapper();
        }

        /**
         * Needs both a non-null factory and a non-null plugin. A null factory fails at getClass,
         * and a null plugin is rejected explicitly; both end up as MoatException. The method is
         * resolved against the SDK's MoatPlugin type, not the plugin's runtime class, so any
         * subclass of the plugin matches.
         */
        public ReflectiveTracker createCustomTracker(ReactiveVideoTrackerHolder pluginHolder) throws MoatException {
            Class c;
            try {
                c = Class.forName("com.moat.analytics.mobile.fiv.MoatPlugin");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
            try {
                Method m = factory.getClass().getMethod("createCustomTracker", c);
                if (pluginHolder.plugin == null) {
                    throw new MoatException((Throwable) null);
                }
                return new ReflectiveTracker(m.invoke(factory, pluginHolder.plugin));
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }
    }

    /**
     * Wraps an SDK tracker object and resolves each method by name on every call. Any lookup,
     * access or invocation failure, including an exception thrown inside the SDK, is rethrown as
     * MoatException.
     */
    public static class ReflectiveTracker {
        public final Object tracker;

        public ReflectiveTracker(Object tracker) {
            this.tracker = tracker;
        }

        public void setPlayerVolume(Double volume) throws MoatException {
            try {
                // The Double.class signature must match the SDK's boxed parameter type; a
                // primitive double overload would not be found.
                Method m = tracker.getClass().getMethod("setPlayerVolume", Double.class);
                m.invoke(tracker, volume);
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }

        public void dispatchEvent(MoatAdEvent event) throws MoatException {
            try {
                Method m = tracker.getClass().getMethod("dispatchEvent", MoatAdEvent.getMoatAdEventClass());
                // The local event is converted to the SDK type only after the method lookup
                // succeeds. A null event fails in that conversion as a NullPointerException, which
                // is rethrown as MoatException.
                m.invoke(tracker, event.toMoatAdEvent());
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }

        public boolean trackVideoAd(Map<String, String> metadata, Integer volume,
                             View videoView) throws MoatException {
            try {
                Class trackerClazz = tracker.getClass();
                Method method = trackerClazz.getMethod("trackVideoAd",
                        Map.class, Integer.class, View.class);
                // The result is cast to Boolean and then unboxed. A null return from the SDK would
                // throw NullPointerException on unboxing, which also becomes MoatException.
                return (Boolean) method.invoke(tracker, metadata, volume, videoView);
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }



        public void stop() throws MoatException {
            try {
                // Maps stop to the SDK's no-argument stopTracking method.
                Method m = tracker.getClass().getMethod("stopTracking");
                m.invoke(tracker);
            } catch (Throwable t) {
                throw new MoatException(t);
            }
        }

    }

    public static class ReactiveVideoTrackerHolder {
        public final Object plugin;

        /**
         * Builds the SDK plugin with the id as its only constructor argument. Like
         * MoatFactoryWrapper, it never throws and leaves plugin null on any failure.
         */
        public ReactiveVideoTrackerHolder(String id) {
            Object createdPlugin = null;
            try {
                Class[] signature = {String.class};
                Object[] args = {id};
                Class pluginClazz;
                try {
                    pluginClazz = Class.forName("com.moat.analytics.mobile.fiv.ReactiveVideoTrackerPlugin");
                } catch (Throwable t) {
                    throw new MoatException(t);
                }
                Constructor reactiveVideoTrackerConstructor = pluginClazz.getConstructor(signature);
                createdPlugin = reactiveVideoTrackerConstructor.newInstance(args);
            } catch (Throwable t) {
                // 生成に失敗した場合、pluginはnullになる
            } finally {
                plugin = createdPlugin;
            }
        }

    }

    /**
     * Work to pass to postSafely: run may throw MoatException, and onError receives whatever run
     * throws.
     */
    public interface ErrorHandlingRunnable {
        void run() throws MoatException;

        void onError(Throwable e);
    }

    // メインスレッドでrunnableを実行し、失敗時はonErrorに通知する
    public static void postSafely(String tag, final ErrorHandlingRunnable runnable) {
        // A new Handler on the main looper posts the work, so run always executes later on the
        // main thread, even when postSafely is called from that thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable th) {
                    runnable.onError(th);
                }
            }
        });
    }

    /**
     * Two plain flags that start false and have no synchronization, so callers must confine their
     * use to one thread.
     */
    public static class TrackingState {
        public boolean started = false;
        public boolean completed = false;

    }

    /**
     * Returns a fixed string, not one derived from this class's runtime name.
     */
    public static String getTag() {
        return "com.elvovia.ad.internal.moat.c";
    }

}
