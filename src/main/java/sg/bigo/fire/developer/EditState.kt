package sg.bigo.fire.developer

import sk.isStringIpValid

/**
 * The IP check and the port check both run isStringIpValid on text.
 */
class EditState : TextFieldState(
    ipValidator = String::isStringIpValid,
    portValidator = String::isStringIpValid
)
