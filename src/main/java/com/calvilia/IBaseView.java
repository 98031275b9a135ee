/*
 * Marker interface with no methods; BaseFm and BaseViewActivity cast themselves to it when
 * attaching a presenter.
 */
package com.calvilia;

public interface IBaseView {
}
