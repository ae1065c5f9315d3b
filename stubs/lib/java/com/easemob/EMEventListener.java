// Stand-in for the EaseMob chat SDK's EMEventListener (not served by any registry): receives chat events.
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
