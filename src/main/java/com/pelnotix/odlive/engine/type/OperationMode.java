/*
 * Two-state enum telling browse mode apart from edit mode.
 */
package com.pelnotix.odlive.engine.type;

public enum OperationMode {
    MODE_BROWSE,
    MODE_EDIT,
}
