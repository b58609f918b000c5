/*
 * Declares no members; all behaviour, including the ApiClient.ApiListener callbacks, comes from
 * PageActivity.
 */
package de.meltera.video;

import de.meltera.video.api.ApiClient;

public class SendungDetailActivity extends PageActivity implements ApiClient.ApiListener {

}
