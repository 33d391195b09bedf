/*
 * Collects key-value request parameters and files in two mutable lists, in the order they were
 * added.
 */
package com.tt.kit.networkone.model

import java.io.File

class TTRequestParam {

    var params = mutableListOf<TTRequestData>()

    var files = mutableListOf<File>()


    fun add(data:TTRequestData){
        params.add(data)
    }


    fun addFile(file:File){
        files.add(file)
    }



}
