/*
 * Hosts a barcode scanning screen. onCreate binds a ZXing CaptureManager to the layout's
 * DecoratedBarcodeView, configures it from the launching intent and any saved state, and starts
 * decoding. Every later lifecycle, state-saving and permission callback is forwarded to that
 * manager, so capture must be assigned in onCreate before any of them runs. The torch is switched
 * off on each pause.
 */
package com.garleno.garleno

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * @Describe: 扫一扫
 */
class QrActivity : AppCompatActivity() {

    private lateinit var capture: CaptureManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_qr)
        val dbv = findViewById<DecoratedBarcodeView>(R.id.act_qr_dbv)
        capture = CaptureManager(this, dbv);
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
        findViewById<DecoratedBarcodeView>(R.id.act_qr_dbv).setTorchOff()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets first claim on each key press, and the default activity handling
        // runs only when the view returns false.
        return findViewById<DecoratedBarcodeView>(R.id.act_qr_dbv).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

}
