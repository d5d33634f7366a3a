/*
 * Abstract base that adds nothing to UiHelper and serves as IterableUtils' parent.
 */
package app.iterate;

import app.core.UiHelper;

public abstract class BaseHelper extends UiHelper {}
