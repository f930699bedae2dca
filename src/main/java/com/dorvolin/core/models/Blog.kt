package com.dorvolin.core.models

/** A post of the blog or the jobs site. */
class Blog(
    val title: String?,
    val description: String?,
    val image: String?,
    val date: String?,
    val url: String?
)
