/*
 * A concrete SDKAPI returns one from factory(); create() supplies its LoginManager.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.LoginManager;

public interface ManagerFactory {
    LoginManager create();
}
