/*
 * Declares one operation that takes a redirect URL and a payment-repository callback to report
 * through.
 */
package net.garlanex.android.api;

import net.garlanex.android.repository.IPaymentRepository;

public interface ISecure3DApi {
    public void redirectSecure3D(String redirectUrl, IPaymentRepository.OnRedirectSecure3DCallback callback);
}
