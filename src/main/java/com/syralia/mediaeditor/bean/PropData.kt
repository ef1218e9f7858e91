/*
 * Holds a prop's fields; as a plain class, equality compares references, not values.
 */
package com.syralia.mediaeditor.bean

class PropData (
    var id:Long?,
    var name: String?,
    var thumbnail: String?,
    var srcUrl: String?)
