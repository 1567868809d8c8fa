/*
 * Receives a topic reply for FindTopicActivity: the topic is stored on the activity, then passed
 * with the reply's data store to the topic fragment's setTopic, which draws the banner. Errors are
 * only logged.
 */
package com.pritano.droid.find;

import com.android.volley.VolleyError;
import com.pritano.droid.base.Logger;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.GetTopicRequest;

class TopicLoadCallback extends GetTopicRequest {
    final FindTopicActivity activity;

    TopicLoadCallback(FindTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void processResponse() {
        activity.topic = ((Proto.GetTopicResponse) protoResponse).getTopic();
        activity.topicFragment.setTopic(activity.topic, dataStore);
    }

    @Override
    protected void processError(VolleyError volleyError) {
        Logger.errorWithCaller(volleyError.getMessage());
    }
}
