/*
 * Empty interface extending IFabricTool; AnswersTool implements it.
 */
package net.garlanex.android.fabric.answers;

import net.garlanex.android.fabric.IFabricTool;

public interface IAnswersTool extends IFabricTool {
}
