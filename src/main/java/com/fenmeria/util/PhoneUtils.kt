/*
 * Normalizes a phone number to international form using the SIM's calling code, then parses it
 * with libphonenumber into the shared Phone as national number, region and calling code. Both
 * phone and phoneNumber are process-wide and are overwritten by every parse.
 */
package com.fenmeria.util

import android.content.Context
import android.util.Log
import com.fenmeria.R
import com.fenmeria.model.Phone
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

object PhoneUtils {
    var phone = Phone()
    var phoneNumber = ""
    fun parse(
        context: Context,
        phoneNumber: String
    ) {
        // Calling code and region of the user's SIM card.
        val clock = DeviceUtils.clock
        // Each call makes a fresh Phone, so a reference read before parse keeps the earlier
        // result.
        phone = Phone()
        // Stays -1 if the region lookup throws.
        var countryCodeUser = -1
        try {
            countryCodeUser =
                PhoneNumberUtil.createInstance(context)
                    .getCountryCodeForRegion(clock.getDeviceUtilsInstance(context).getSimCountry().uppercase(Locale.ENGLISH))
        } catch (ex: Exception) {
        }
        val countryCodeStr_04 = "+$countryCodeUser"
        var simCountryUserIso = "US"
        try {
            simCountryUserIso = clock.getDeviceUtilsInstance(context).getSimCountry().uppercase(Locale.ENGLISH)
        } catch (ex: Exception) {
            ex.stackTrace
        }
        var phoneNumberAsUser = phoneNumber
        PhoneUtils.phoneNumber = phoneNumber
        try {
            val phoneUtil = PhoneNumberUtil.createInstance(context)
            // Example: with calling code 44, input "0123456" becomes "+44123456"; "123456" gets
            // the same prefix, and a number that already starts with "+" is kept as it is.
            if (PhoneUtils.phoneNumber.startsWith("0")) {
                PhoneUtils.phoneNumber = phoneNumberAsUser.removePrefix("0")
                PhoneUtils.phoneNumber = countryCodeStr_04 + PhoneUtils.phoneNumber
            } else if (!PhoneUtils.phoneNumber.startsWith("+")) {
                PhoneUtils.phoneNumber = countryCodeStr_04 + PhoneUtils.phoneNumber
            }
            // The SIM region is only the default for parsing; once the "+" prefix is in place, the
            // calling code in the string decides the country.
            val parsePhoneNumber = phoneUtil.parse(PhoneUtils.phoneNumber, simCountryUserIso)
            var REGION: String
            //Get Region Code
            try {
                REGION = phoneUtil.getRegionCodeForNumber(parsePhoneNumber)
            } catch (e: java.lang.Exception) {
                try {
                    context.getString(R.string.contact_unknown)
                } catch (ex: Exception) {
                }
                REGION = ""
            }
            //Get National Phone Number
            phone.phone = parsePhoneNumber.nationalNumber.toString()
            phone.country = REGION
            phone.countryCode = parsePhoneNumber.countryCode.toString()
        } catch (e: Exception) {
            // Any parse failure blanks all three Phone fields and leaves phoneNumber in its
            // prefixed form.
            Log.d("*parse(e)", e.message.toString())
            phone.phone = ""
            phone.country = ""
            phone.countryCode = ""
            return
        }
    }
}
