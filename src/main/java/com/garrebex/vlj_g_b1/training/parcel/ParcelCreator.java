/*
 * Empty interface with no members, so implementing it requires no methods.
 */
package com.garrebex.vlj_g_b1.training.parcel;

public interface ParcelCreator {
}
