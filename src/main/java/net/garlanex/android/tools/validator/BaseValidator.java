/*
 * Empty abstract base class that MangoUserValidator extends.
 */
package net.garlanex.android.tools.validator;

public abstract class BaseValidator {
}
