/*
 * Declares no members, so implementing it adds no required methods.
 */
package com.pelnotix.odlive.interfaces;

public interface ILaunchView {
}
