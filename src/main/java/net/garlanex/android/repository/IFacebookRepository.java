/*
 * Has one method with no arguments, no return value and no callback.
 */
package net.garlanex.android.repository;

public interface IFacebookRepository {
    void getFacebookUserInfo();
}
