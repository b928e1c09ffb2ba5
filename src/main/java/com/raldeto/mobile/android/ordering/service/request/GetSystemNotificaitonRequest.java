/*
 * Describes the system notification fetch: method code 0 with Void as payload type. Its URL is the
 * environment base URL plus the notifications path, with no locale segment.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class GetSystemNotificaitonRequest extends RestRequest<Void>{

        BaseApplication context;

        public GetSystemNotificaitonRequest(BaseApplication context) {
            this.context = context;
        }

        @Override
        public int getMethod() {
            return 0;
        }

        @Override
        public String getUrl() {
            String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
            String path = context.getString(R.string.url_system_notifications);
            // No locale segment, unlike most contact and club requests.
            return environmentUrl + path;
        }

        @Override
        public Class<Void> getPayLoadType() {
            // Returns Void.class where the other code-0 requests return null.
            return Void.class;
        }

}
