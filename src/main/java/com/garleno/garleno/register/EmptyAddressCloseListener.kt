/*
 * Address-choose close callback that does nothing when the popup closes.
 */
package com.garleno.garleno.register

import com.garleno.garleno.views.popup.AddressPopupWindow

internal object EmptyAddressCloseListener :AddressPopupWindow.AddressChooseCloseListener {
    override fun closeChoose() {
        //empty
    }

}
