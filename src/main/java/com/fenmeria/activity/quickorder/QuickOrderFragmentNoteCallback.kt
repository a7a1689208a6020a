package com.fenmeria.activity.quickorder

/**
 * Owner of the product note dialog (ReviewRatingClickListener case 9): after a note is saved the
 * fragment's product pages are redrawn.
 */
class QuickOrderFragmentNoteCallback(@JvmField val fragment: QuickOrderFragment)
