package com.alritra.gamesdk.login.model;

/**
 * Reply of a verify-code request; the same {"result":{"code","info","mobile"}} shape as a reset.
 */
public class VerifyCodeModel extends PwdResetResult {
}
