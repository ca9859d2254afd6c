/*
 * Shows a screen made of a white top bar, with a back icon and a centered title, above an area
 * that fills the rest of the height and hosts an Android view for a web page. The title and the
 * page proxy come from live data observed as Compose state, so new values recompose the screen.
 * The back callback is passed straight through to the icon's click handler.
 */
package sg.bigo.fire.nimbus.web

import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsPadding
import app.livedata.SafeLiveData
import nimbus.NimbusPageProxy
import sg.bigo.fire.R

/**
 * The bar is 44dp high. The back icon is inset 15dp from the start and centered vertically, and
 * the title defaults to empty text.
 */
@Composable
fun SettingTopBarConstraint(title: String = "", onBack: () -> Unit) {
    ConstraintLayout(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(Color.White)) {
        val (backBtn, titleText) = createRefs()
        Image(
            painter = painterResource(R.drawable.nj),
            contentDescription = "back",
            modifier = Modifier
                .height(25.dp)
                .width(25.dp)
                .clickable { onBack.invoke() }
                .constrainAs(backBtn) {
                    start.linkTo(parent.start, 15.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                })

        Text(
            title,
            modifier = Modifier.constrainAs(titleText) {
                // Linking both horizontal edges to the parent centers the title on the whole bar
                // width, not on the space after the icon.
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            textAlign = TextAlign.Center,
            color = Color(0xFF313131),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Only the top bar reads the title state. The page state decides which view is hosted and which
 * object receives the URL.
 */
@Composable
fun WebViewCompose(
    url: String = "",
    title: SafeLiveData<String>,
    onBack: () -> Unit,
    mPageState: SafeLiveData<NimbusPageProxy?>
) {
    // Observed state is null until the live data has a value, which is why the title below falls
    // back to an empty string.
    val titleText by title.observeAsState()
    val mPage by mPageState.observeAsState()
    // statusBarsPadding reads its insets from this provider, so the column must stay inside it for
    // the bar to sit below the status bar.
    ProvideWindowInsets {
        Column(
            Modifier.fillMaxHeight().fillMaxWidth().statusBarsPadding()
        ) {
            // 顶部 TopBar
            SettingTopBarConstraint(title = titleText ?: "", onBack = onBack)
            Surface(
                Modifier.fillMaxWidth().fillMaxHeight().background(Color(0xFFFFFFFF)),
            ) {
                // The factory runs once to create the view, while update runs after that and again
                // when mPage changes. Each run calls loadUrl on the current page, and does nothing
                // while mPage is null.
                AndroidView(
                    factory = { context ->
                        // Reuse the page's own view, or fall back to an empty WebView
                        mPage?.getView() ?: WebView(context)
                    },
                    modifier = Modifier.fillMaxWidth().fillMaxWidth(),
                    update = {
                        mPage?.loadUrl(url)
                    }
                )
            }
        }
    }
}
