package com.zenlavia.packer.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the components collected for one plug-in. Every list except activities is created on first
 * use, so the getters never return null but direct field reads may.
 */
public class PlugInfo {
    /**
     * Component type codes; findClassNameByIntent handles only ACTIVITY, SERVICE and BROADCAST,
     * and returns null for any other code.
     */
    public static final int UNKOWN = 0;
    public static final int BROADCAST = 1;
    public static final int ACTIVITY = 2;
    public static final int SERVICE = 4;
    public static final int PROVIDER = 6;
    public static final int FRAGMENT = 8;
    public static final int FUNCTION = 9;

    private static final int FLAG_FinishActivityOnbackPressed = 0x01;
    private static final int FLAG_INVOKE_SUPER_ONBACKPRESSED = 0x02;

    private List<ResolveInfo> activities = new ArrayList<>();
    private List<ProviderInfo> providers;
    private List<ResolveInfo> services;
    private List<ResolveInfo> receivers;
    private ResolveInfo mainActivity;
    private String packageName = null;
    private String versionName = null;
    private String versionCode = null;

    private ApplicationInfo applicationInfo = null;

    /**
     * Every activity is appended, duplicates included. The first one whose filter declares both
     * MAIN and LAUNCHER becomes the main activity, and later matches never replace it.
     */
    public void addActivity(ResolveInfo ai) {
        activities.add(ai);
        if (mainActivity == null) {
            if (ai.filter != null && ai.filter.hasAction("android.intent.action.MAIN")
                    && ai.filter.hasCategory("android.intent.category.LAUNCHER")) {
                mainActivity = ai;
            }
        }
    }

    public void addProvider(ProviderInfo providerInfo) {
        if (providers == null) {
            providers = new ArrayList<>();
        }
        providers.add(providerInfo);
    }

    public void addReceiver(ResolveInfo ri) {
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        receivers.add(ri);
    }

    public void addService(ResolveInfo ri) {
        if (services == null) {
            services = new ArrayList<>();
        }
        services.add(ri);
    }

    /**
     * Returns the first activity, in insertion order, whose filter declares the action; null when
     * none does or filters are absent.
     */
    public ActivityInfo findActivityByAction(String action) {
        if (activities != null && !activities.isEmpty()) {
            for (ResolveInfo act : activities) {
                if (act.filter != null && act.filter.hasAction(action)) {
                    return act.activityInfo;
                }
            }
        }
        return null;
    }

    /**
     * An explicit component is matched by class name only, and filters are then ignored. Otherwise
     * the first filter that matches wins. The result holds at most one name and is null when
     * nothing matches.
     */
    public ArrayList<String> findClassNameByIntent(Intent intent, int type) {
        List<ResolveInfo> foundInfos = null;
        if (type == ACTIVITY) {
            foundInfos = getActivities();
        } else if (type == SERVICE) {
            foundInfos = getServices();
        } else if (type == BROADCAST) {
            foundInfos = getReceivers();
        }
        if (foundInfos != null) {
            String className = null;
            if (intent.getComponent() != null) {
                className = intent.getComponent().getClassName();
            }
            ArrayList<String> items = null;
            for (ResolveInfo act : foundInfos) {
                if (type == ACTIVITY) {
                    // Explicit intent: only an exact class-name match counts, even if a filter
                    // would also match.
                    if (className != null) {
                        if (className.equals(act.activityInfo.name)) {
                            items = new ArrayList<>(1);
                            items.add(className);
                            return items;
                        }
                    } else if (act.filter != null) {
                        // The four NO_MATCH codes are the negative results of IntentFilter.match,
                        // so the default branch is reached only on a match.
                        int cmp = act.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                                intent.getData(), intent.getCategories(), "o");
                        switch (cmp) {
                            case IntentFilter.NO_MATCH_ACTION:
                            case IntentFilter.NO_MATCH_CATEGORY:
                            case IntentFilter.NO_MATCH_DATA:
                            case IntentFilter.NO_MATCH_TYPE:

                                break;
                            default:
                                if (items == null) {
                                    items = new ArrayList<>();
                                }
                                items.add(act.activityInfo.name);
                                return items;
                        }
                    }
                } else if (type == SERVICE) {
                    if (className != null) {
                        if (className.equals(act.serviceInfo.name)) {
                            items = new ArrayList<>(1);
                            items.add(className);
                            return items;
                        }
                    } else if (act.filter != null) {
                        int cmp = act.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                                intent.getData(), intent.getCategories(), "o");
                        switch (cmp) {
                            case IntentFilter.NO_MATCH_ACTION:
                            case IntentFilter.NO_MATCH_CATEGORY:
                            case IntentFilter.NO_MATCH_DATA:
                            case IntentFilter.NO_MATCH_TYPE:

                                break;
                            default:
                                if (items == null) {
                                    items = new ArrayList<>();
                                }
                                items.add(act.serviceInfo.name);
                                return items;
                        }
                    }
                } else if (type == BROADCAST) {
                    // A ResolveInfo for a receiver carries its component in activityInfo, not in a
                    // separate field.
                    if (className != null) {
                        if (className.equals(act.activityInfo.name)) {
                            items = new ArrayList<>(1);
                            items.add(className);
                            return items;
                        }
                    } else if (act.filter != null) {
                        int cmp = act.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                                intent.getData(), intent.getCategories(), "o");
                        switch (cmp) {
                            case IntentFilter.NO_MATCH_ACTION:
                            case IntentFilter.NO_MATCH_CATEGORY:
                            case IntentFilter.NO_MATCH_DATA:
                            case IntentFilter.NO_MATCH_TYPE:

                                break;
                            default:
                                if (items == null) {
                                    items = new ArrayList<>();
                                }
                                items.add(act.activityInfo.name);
                                return items;
                        }
                    }
                }
            }
            // Reached only when no entry matched, so items is still null here.
            return items;
        }
        return null;
    }

    /**
     * Returns the first service whose filter declares the action; null if none does.
     */
    public ServiceInfo findServiceByAction(String action) {
        if (services != null && !services.isEmpty()) {
            for (ResolveInfo service : services) {
                if (service.filter != null && service.filter.hasAction(action)) {
                    return service.serviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so adding to it changes this object.
     */
    public List<ResolveInfo> getActivities() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        return activities;
    }

    public ApplicationInfo getApplicationInfo() {
        return this.applicationInfo;
    }

    public ResolveInfo getMainActivity() {
        return mainActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<ProviderInfo> getProviders() {
        if (providers == null) {
            providers = new ArrayList<>();
        }
        return providers;
    }

    public List<ResolveInfo> getReceivers() {
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        return receivers;
    }

    public List<ResolveInfo> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Passing null brings back lazy creation on the next getter or add call.
     */
    public void setProviders(List<ProviderInfo> providers) {
        this.providers = providers;
    }

    public void setServices(List<ResolveInfo> services) {
        this.services = services;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
