package sg.bigo.fire.developer

import env.NetworkValidator

/**
 * The IP check runs NetworkValidator.isValidIp and the port check NetworkValidator.isValidPort on
 * text.
 */
class EditState : TextFieldState(
    ipValidator = NetworkValidator::isValidIp,
    portValidator = NetworkValidator::isValidPort
)
