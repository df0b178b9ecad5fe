// Stand-in for the JPush push service SDK's alias/tag result callback (cn.jpush.android.api.TagAliasCallback).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 = success, anything else is the service's error code. */
	void gotResult(int code, String alias, Set<String> tags);
}
