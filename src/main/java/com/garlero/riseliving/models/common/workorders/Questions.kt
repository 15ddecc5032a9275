package com.garlero.riseliving.models.common.workorders

import com.garlero.riseliving.models.common.forms.Question

/**
 * A custom question the property asks with a new work order (given with its categories): the same
 * question as a form's, its text read as questionText; the answer is kept in the first option's
 * value, and a required one must be answered before the work order is sent.
 */
typealias Questions = Question
