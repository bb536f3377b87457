// Stand-in for the Youbora analytics library (served by no registry): the options the app sets.
package com.npaw.youbora.lib6.plugin

class Options {
    var accountCode: String? = null
    var username: String? = null
    var contentTitle: String? = null
}
