package com.alritra.gamesdk.data;

/**
 * The realm module of the SDK's stored classes (login.model.LocalLoginData).
 */
public class DataModules {
}
