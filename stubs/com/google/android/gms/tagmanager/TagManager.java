package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Google Tag Manager (play-services-tagmanager, not served). Plain: there is no
 * network; a container loads from the default container the app ships as a raw resource, and the
 * data layer keeps what is pushed.
 */
public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Loads the container from the default container resource; the result is there at once. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Container container = null;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            container = new Container();
        } catch (IOException | Resources.NotFoundException e) {
            container = null;
        }
        return PendingResults.immediatePendingResult((ContainerHolder) new Holder(container));
    }

    private static class Holder implements ContainerHolder {
        private Container container;

        Holder(Container container) {
            this.container = container;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public void release() {
            container = null;
        }

        @Override
        public Status getStatus() {
            return new Status(container != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR);
        }
    }
}
