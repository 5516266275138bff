package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.ControllerManagerStub;

/**
 * Stand-in for gdx-controllers-android (an AAR the registry does not serve). Controllers creates
 * this manager on Android and fails without it; it reports no game controllers.
 */
public class AndroidControllers extends ControllerManagerStub {
}
