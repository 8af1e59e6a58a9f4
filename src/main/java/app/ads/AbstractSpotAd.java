/*
 * Base class for an ad spot that holds its publisher, media and spot IDs, a list of ad view items
 * and a lifecycle state, and posts listener callbacks through a Handler. Callers run init to set
 * the IDs, then call load. load moves NONE or STOP to LODING and submits a load task plus a
 * timeout task that watches the load's Future. refreshAdItems and findDisplayableItem walk the
 * shared adItems list to reload stale items and pick one to show. setState runs the queued
 * listeners when the spot reaches START. Subclasses supply prepare, show and release.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractSpotAd {
    /**
     * Bound to the Looper of the constructing thread, so that thread must have one; every notify
     * method posts its task here, and listeners run on that thread.
     */
    protected final Handler handler;
    private AdCallback callback;
    /**
     * Stamped by setState each time the state becomes ERROR; null until the first error.
     */
    private Date errorDate;
    protected AdViewListener listener;
    protected String publisherId;
    protected String mediaId;
    protected String spotId;
    protected String adKey;
    protected String adToken;
    protected AdViewListener secondaryListener;
    protected Date endDate;
    protected int requestCount;
    protected int failCount;
    protected int retryCount;
    protected int refreshInterval;
    protected int loadCount;
    protected Date loadedDate;
    protected int displayCount;
    protected int showTimeout;
    protected int autoRefresh;// 0: Do not auto-refresh. 1: Auto-refresh.
    protected int maxRetry;
    protected String extraKey;
    protected String extraValue;
    protected Date resetDate;

    /**
     * Holds AdViewBase items; the loops cast to that type, so any other element fails with
     * ClassCastException during iteration.
     */
    protected ArrayList adItems;
    /**
     * The callback bridge clears this flag whenever a load ends as loaded, not found or failed.
     */
    protected AtomicBoolean loading;
    protected AtomicBoolean fetching;

    /**
     * Listeners waiting for START. Copy-on-write, so the iteration in setState works on a snapshot
     * and never throws ConcurrentModificationException if updateListeners adds an entry meanwhile.
     */
    protected CopyOnWriteArrayList listeners;
    protected AdViewListener internalListener;

    /**
     * volatile, so a state written on a loader thread is visible to the thread that later reads it
     * in load or refreshAdItems.
     */
    volatile SpotAdState state;

    AbstractSpotAd() {
        this.state = SpotAdState.NONE;
        this.handler = new Handler();
        this.callback = null;
        this.errorDate = null;
        this.publisherId = "";
        this.mediaId = "";
        this.spotId = "";
        this.requestCount = 0;
        this.failCount = 0;
        this.retryCount = 0;
        this.refreshInterval = 0;
        this.loadCount = 0;
        this.displayCount = 0;
        this.autoRefresh = 0;
        this.maxRetry = 0;
        this.extraKey = "";
        this.extraValue = "";
        this.resetDate = null;
        this.adItems = new ArrayList();
        this.loading = new AtomicBoolean();
        this.fetching = new AtomicBoolean(false);
        this.listeners = new CopyOnWriteArrayList();
        this.internalListener = new SpotCallbackBridge(this);
    }

    final SpotAdState getState() {
        return this.state;
    }

    /**
     * Fills the result object of a response template with the IDs, the test flag, optional
     * settings and params JSON, and a refresh time, then sets status to succeed and returns the
     * whole object as a string. Any JSONException is logged and rethrown as AdException with
     * RESPONSE.
     */
    final String createAdData(AdSettings settings, AdParams params, Boolean disableRefresh) throws AdException {
        JSONObject response = SpotResponse.createTemplate();

        try {
            JSONObject result = response.getJSONObject("result");
            result.put("pid", this.publisherId);
            result.put("mid", this.mediaId);
            result.put("sid", this.spotId);
            // isTestMode gives a Boolean, so toString stores "true" or "false" as text rather than
            // as a JSON boolean.
            result.put("test", SpotConfig.isTestMode().toString());
            if (settings != null) {
                result.put("iconParams", settings.toJson());
            }

            if (params != null) {
                result.put("nativeAdParams", params.toJson());
            }

            // The Boolean is unboxed here, so it must be non-null. When true, refreshTime is 0;
            // otherwise it is refreshInterval, so 30 gives refreshTime 30.
            if (disableRefresh) {
                result.put("refreshTime", 0);
            } else {
                result.put("refreshTime", this.refreshInterval);
            }

            result.put("showType", this.callback);
            response.put("status", "succeed");
        } catch (JSONException e) {
            AdLogger.error("Spot data to ad view data create.", "parse");
            throw new AdException(AdErrorCode.RESPONSE);
        }

        return response.toString();
    }

    public final void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    final void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Posts delivery of items to target on the handler's thread; a null target posts nothing.
     */
    final void notifyListenerList(AdViewListener target, List items) {
        if (target != null) {
            this.handler.post(new ListenerListNotifyTask(this, target, items));
        }
    }

    /**
     * Stamps errorDate on ERROR before publishing the new state. Entering START calls onStarted on
     * each queued listener synchronously on the calling thread, then empties the queue; other
     * states leave the queue as it is.
     */
    final void setState(SpotAdState newState) {
        AdLogger.debug((String)null);
        if (newState == SpotAdState.ERROR) {
            this.errorDate = new Date();
        }

        this.state = newState;
        Iterator iterator;
        AdViewListener pending;
        if (SpotAdState.START == newState && this.listeners.size() > 0) {
            iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                pending = (AdViewListener)iterator.next();
                pending.onStarted();
            }

            this.listeners.clear();
        }

        AdLogger.debug((String)null);
    }

    abstract void prepare();

    abstract void show(Activity activity, AdViewListener target, Point position, boolean centered, ViewGroup container, AdSettings settings, AdParams params, boolean fullScreen, boolean rotate, boolean animate, boolean debug, float scale);

    abstract void release();

    /**
     * With a non-null context, showTimeout is read from default shared preferences under a key
     * made of a fixed prefix followed by publisherId, mediaId and spotId, defaulting to 0. With a
     * null context it keeps its prior value.
     */
    final void init(Context context, String publisherId, String mediaId, String spotId) {
        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.spotId = spotId;
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.showTimeout = preferences.getInt("ImobileSdkAdsShowTimeOut" + publisherId + mediaId + spotId, 0);
            AdLogger.debug((String)null);
        }

    }

    final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    final Date getErrorDate() {
        return this.errorDate;
    }

    /**
     * Queues pending for the next START transition; passing null clears the whole queue instead.
     */
    final void updateListeners(AdViewListener pending) {
        if (pending != null) {
            this.listeners.add(pending);
        } else {
            this.listeners.clear();
        }

    }

    public final AdCallback getCallback() {
        return this.callback;
    }

    final void notifyListener(AdViewListener target) {
        if (target != null) {
            this.handler.post(new ListenerNotifyTask(this, target));
        }
    }

    final String getPublisherId() {
        return this.publisherId;
    }

    final String getMediaId() {
        return this.mediaId;
    }

    final String getSpotId() {
        return this.spotId;
    }

    final String getAdKey() {
        return this.adKey;
    }

    final String getAdToken() {
        return this.adToken;
    }

    final int getShowTimeout() {
        return this.showTimeout;
    }

    /**
     * Only NONE and STOP start a load: the state becomes LODING before the tasks are submitted,
     * and the timeout task receives the load's Future. PAUSE resumes by switching to START, which
     * also runs the queued listeners. Every other state, LODING included, does nothing.
     */
    final void load() {
        switch (this.state) {
            case NONE:
            case STOP:
                this.setState(SpotAdState.LODING);
                AdLoadTask loadTask = new AdLoadTask(this, this);
                Future future = Executors.newCachedThreadPool().submit(loadTask);
                Executors.newCachedThreadPool().submit(new LoadTimeoutTask(this, future, this));
                return;
            case PAUSE:
                this.setState(SpotAdState.START);
            default:
        }
    }

    /**
     * Runs only when autoRefresh is nonzero and the spot is neither STOP nor ERROR. NONE,
     * DISPLAYED and EXPIRED items always reload. ERROR, SCRIPT_ERROR and LODING items reload only
     * once now is more than 60 seconds past their expire time. DISPLAYABLE items reload once now
     * is past their loaded time. Other states are left alone.
     */
    final void refreshAdItems() {
        if (this.autoRefresh != 0 && this.state != SpotAdState.STOP && this.state != SpotAdState.ERROR) {
            // One Calendar serves every item; setTime resets it before each 60-second offset.
            Calendar calendar = Calendar.getInstance();

            for (AdViewBase item : (ArrayList<AdViewBase>) this.adItems) {
                AdLogger.debug((String)null);
                boolean reload = true;
                switch (item.getLoadState()) {
                    case NONE:
                    case DISPLAYED:
                    case EXPIRED:
                        break;
                    case SCRIPT_ERROR:
                    case ERROR:
                        calendar.setTime(item.getExpireTime());
                        calendar.add(Calendar.SECOND, 60);
                        // Equal times count as not yet due: with an expire time of 12:00:00 the
                        // item is skipped at 12:01:00 and reloaded from 12:01:01.
                        if (new Date().compareTo(calendar.getTime()) <= 0) {
                            AdLogger.debug((String)null);
                            reload = false;
                        }
                        break;
                    case DISPLAYABLE:
                        if (new Date().compareTo(item.getLoadedTime()) <= 0) {
                            reload = false;
                        }
                        break;
                    case LODING:
                        calendar.setTime(item.getExpireTime());
                        calendar.add(Calendar.SECOND, 60);
                        if (new Date().compareTo(calendar.getTime()) <= 0) {
                            reload = false;
                        }
                        break;
                    default:
                        reload = false;
                        break;
                }

                if (reload) {
                    item.loadAd(this);
                }
            }

            AdLogger.debug((String)null);
        }

    }

    /**
     * Returns the DISPLAYABLE item with the earliest loaded time, or null when the list is empty
     * or nothing qualifies. The loaded time works as a deadline here: an item stays eligible only
     * while now is not after it.
     */
    final AdViewBase findDisplayableItem() {
        AdViewBase earliest = null;
        for (AdViewBase item : (ArrayList<AdViewBase>) this.adItems) {
            if (item.getLoadState() == AdLoadState.DISPLAYABLE) {
                // Items past their display time are marked expired and skipped
                if (new Date().compareTo(item.getLoadedTime()) > 0) {
                    item.setLoadState(AdLoadState.EXPIRED);
                    continue;
                }

                // Ties keep the item found first, since after() is false for equal times; items at
                // 10:05 and 10:03 yield the 10:03 one.
                if (earliest == null || earliest.getLoadedTime().after(item.getLoadedTime())) {
                    earliest = item;
                }
            }
        }

        return earliest;
    }

    /**
     * Once now is past resetDate, returns the spot to NONE, which is the state load needs in order
     * to proceed, drops every item and starts a fresh load. resetDate must be set first, because
     * comparing with null throws NullPointerException.
     */
    protected final void resetIfExpired() {
        if (new Date().compareTo(this.resetDate) > 0) {
            AdLogger.debug((String)null);
            this.setState(SpotAdState.NONE);
            this.adItems.clear();
            this.load();
        }

    }
}
