/*
 * Intent extra keys that callers use to choose what PdfViewActivity shows and how.
 */
@file:JvmName("PdfViewActivityKt")

package com.garlero.riseliving.ui.staff.reservations.pdfView

const val PDF_URL = "pdf_url"

const val PDF_NAME = "name"

const val PDF_PATH = "pdf_path"

const val IS_BASE_URL_NEEDED = "IS_BASE_URL_NEEDED"

const val PDF_CONTENT_URI = "PDF_CONTENT_URI"
