/*
 * View contract with no methods, so it defines nothing a caller can invoke.
 */
package net.garlanex.android.views.activities;

public interface ISetLocationView {
}
