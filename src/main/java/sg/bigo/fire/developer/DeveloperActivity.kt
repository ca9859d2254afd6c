/*
 * Builds a developer screen that shows and switches the server environment, either through radio
 * buttons or a custom IP and port, and displays a web token fetched for the current uid. It also
 * copies the uid or token to the clipboard, deliberately triggers Java crashes, native crashes or
 * ANRs, and toggles debug flags stored in DeveloperPref. onCreate inflates the binding first, then
 * wires listeners and fills the views, so every later step can read it.
 */
package sg.bigo.fire.developer

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import app.ui.binding2.DebugLayoutBinding
import env.EnvConfig
import env.EnvPrefs
import env.NetworkValidator
import account.ActivityNavigator
import app.prefs.AppPref
import app.prefs.DeveloperPref
import app.router.SRouter
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.ui.CommonTopBar
import app.stats.ViewPageTracker
import app.resources.ToastUtil
import app.token.TokenListener
import app.token.TokenProvider

class DeveloperActivity : BaseActivity(), CommonTopBar.BackCallback {
    /**
     * Assigned in onCreate; touching it before then throws.
     */
    private lateinit var binding: DebugLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DebugLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        configCurrentAddress()
        configEnvRadioButton()
        configCurrentToken()
    }

    private fun configCurrentToken() {
        // Only envType 0 picks the production host; every other value, including custom
        // environment 4, picks the test host.
        val host = if (EnvConfig.envType != 0) "https://test-h5-static.webhost.example" else "https://h5-static.webhost.example"
        // If no TokenProvider is registered, the safe call skips the request and the token view
        // keeps its layout text.
        ServiceLocator.get(TokenProvider::class.java)?.getAuthToken(
            AppPref.instance.uid,
            host,
            object : TokenListener {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(resCode: Int, uploadToken: String, duration: Int) {
                    // The "Web-token:" prefix is what the click handler below strips by splitting
                    // on the colon.
                    binding.currentToken.text = "Web-token:$uploadToken"
                }

                override fun onError(resCode: Int) {
                    // Hiding the view on failure also leaves no visible target for the copy click.
                    binding.currentToken.visibility = View.GONE
                }
            }
        )

        //点击复制
        binding.currentToken.setOnClickListener {
            try {
                val text = binding.currentToken.text
                // The text "Web-token:abc" splits into ["Web-token", "abc"], so index 1 yields
                // "abc". Text without a colon throws, and the catch below swallows it.
                val token = text.split(":")[1]
                // The safe cast means a missing clipboard skips the copy, yet the toast still
                // appears.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = ClipData.newPlainText(null, token)
                clipboard?.setPrimaryClip(clipData)
                ToastUtil.showToast("已复制token: $token")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initView() {
        binding.developRb.setOnClickListener { onClick(it) }
        binding.testRb.setOnClickListener { onClick(it) }
        binding.prodRb.setOnClickListener { onClick(it) }
        binding.grayRb.setOnClickListener { onClick(it) }
        //点击复制
        binding.tvMyUid.setOnClickListener {
            val uidStr = binding.tvMyUid.text
            val mClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val textCd = ClipData.newPlainText(null, uidStr)
            mClipboard.setPrimaryClip(textCd)
            ToastUtil.showToast("已复制: $uidStr")
        }

        binding.customBtn.setOnClickListener {  // 自定义IP端口登陆逻辑
            //判断ip
            val ip = binding.customIpTv.text.toString()
            if (!NetworkValidator.isValidIp(ip)) {
                ToastUtil.showToast("输入ip有误")
                return@setOnClickListener
            }
            val portStr = binding.customPortTv.text.toString()
            if (!NetworkValidator.isValidPort(portStr)) {
                ToastUtil.showToast("输入port有误")
                return@setOnClickListener
            }
            //切换至自定义环境(4)
            EnvConfig.setTestServer(ip, portStr.toIntOrNull() ?: -1)
            // Environment 4 bypasses the same-environment check in switchEnv, so entering a new IP
            // while already on the custom environment still applies it.
            switchEnv(4)
        }
        binding.webBtn.setOnClickListener {
            val navigator = SRouter.getInstance().build("/fire/webview")
            navigator.withString("url", binding.webTv.text.toString())
            navigator.navigate(this)
        }
        //测试Java层Crash
        binding.tvTestJava.setOnClickListener {
            // Thrown on the main thread from a click listener, which crashes the app.
            throw RuntimeException("Test Java Crash.")
        }
        //测试Native层Crash的触发 (11 = SIGSEGV)
        binding.tvTestNative.setOnClickListener {
            // Signal 11 is sent to this app's own process id.
            android.os.Process.sendSignal(android.os.Process.myPid(), 11)
        }
        //测试ANR触发
        binding.tvTestANR.setOnClickListener {
            try {
                // Blocks the main thread for about 1000 seconds, which is long enough to trigger
                // an ANR.
                Thread.sleep(1000000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // Each checkbox is set from its pref before its listener is attached, so the initial state
        // is not written back.
        binding.cbShowPhotowallListSize.isChecked = DeveloperPref.isPhotowallToastEnabled
        binding.cbShowPhotowallListSize.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            DeveloperPref.isPhotowallToastEnabled = isChecked
        }

        binding.cbShowImageDebug.isChecked = DeveloperPref.isImageDebugEnabled
        binding.cbShowImageDebug.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            DeveloperPref.isImageDebugEnabled = isChecked
        }

        binding.cbSwitchComposeActivity.isChecked = DeveloperPref.isComposeActivitySwitchOn
        binding.cbSwitchComposeActivity.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            DeveloperPref.isComposeActivitySwitchOn = isChecked
        }

        binding.cbSwitchComposeNimbus.isChecked = DeveloperPref.isComposeNimbusOn
        binding.cbSwitchComposeNimbus.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            DeveloperPref.isComposeNimbusOn = isChecked
        }

        binding.cbLiftTheLimitOfMesages.isChecked = DeveloperPref.isMessageLimitLifted
        binding.cbLiftTheLimitOfMesages.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            DeveloperPref.isMessageLimitLifted = isChecked
        }
    }

    override fun onYYCreate() {
        super.onYYCreate()
        // The uid text is filled here rather than in onCreate, so it stays empty until this
        // callback runs.
        binding.tvMyUid.text = AppPref.instance.uid.toString()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    //配置当前环境
    private fun configCurrentAddress() {
        var text = "当前环境:" + EnvConfig.getEnvName()
        // For the custom environment the label shows "ip:port" in place of the environment name.
        if (EnvConfig.envType == 4) text = EnvConfig.lbsIp + ":" + EnvConfig.lbsPort
        binding.currentServerAddressTv.text = text
    }

    private fun onClick(v: View) {
        // Radio ids map to environment codes: develop 1, test 2, prod 0, gray 3.
        when (v.id) {
            R.id.developRb -> switchEnv(1)
            R.id.testRb -> switchEnv(2)
            R.id.prodRb -> switchEnv(0)
            R.id.grayRb -> switchEnv(3)
        }
    }

    private fun switchEnv(env: Int) {
        // Picking the environment already in use does nothing, except for custom 4, which always
        // re-applies.
        if (env == 4 || env != EnvConfig.envType) {
            EnvPrefs.instance.setCustomEnv(env)
            // The new environment is saved before navigating away.
            ServiceLocator.get(ActivityNavigator::class.java)?.navigate(this, 2)
        }
    }

    private fun configEnvRadioButton() {
        val selectedId = when (EnvConfig.envType) {
            0 -> R.id.prodRb
            2 -> R.id.testRb
            1 -> R.id.developRb
            3 -> R.id.grayRb
            else -> 0
        }
        if (selectedId != 0) {
            binding.envRadioGroup.check(selectedId)
        }
    }

    /**
     * The top bar's back action simply closes this screen.
     */
    override fun onBackCallback() {
        finish()
    }
}
