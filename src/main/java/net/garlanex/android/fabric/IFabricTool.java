/*
 * Empty marker type that IAnswersTool extends; it declares no methods.
 */
package net.garlanex.android.fabric;

public interface IFabricTool {
}
