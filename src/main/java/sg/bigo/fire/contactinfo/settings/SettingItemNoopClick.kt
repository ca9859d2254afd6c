package sg.bigo.fire.contactinfo.settings

// Default no-op click handler.
object SettingItemNoopClick : () -> Unit {
    /**
     * This is a stateless singleton, so one shared instance serves every default click.
     */
    override fun invoke() {
    }
}
