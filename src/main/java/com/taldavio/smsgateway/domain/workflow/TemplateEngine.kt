/*
 * Splits text containing {{path}} placeholders into literal and variable segments, then rebuilds,
 * fills, checks or lists them. Every public method goes through parseTemplate, so its handling of
 * unclosed or empty braces decides what the others see. For example, "Hi {{ contact.name }}!"
 * parses to Plain("Hi "), Variable("contact.name") and Plain("!"). The object is stateless apart
 * from the compiled path pattern.
 */
package com.taldavio.smsgateway.domain.workflow

object TemplateEngine {

    /**
     * Allows only letters, digits, underscores and dots, so "contact-name" or "a b" are rejected.
     */
    private val pathRegex = Regex("^[a-zA-Z0-9_.]+$")

    fun parseTemplate(raw: String): List<TemplateSegment> {
        // Returns early because the merge step would drop an empty plain text and leave an empty
        // list.
        if (raw.isEmpty()) return listOf(TemplateSegment.Plain(""))
        val out = mutableListOf<TemplateSegment>()
        var i = 0
        while (i < raw.length) {
            val open = raw.indexOf("{{", i)
            if (open == -1) {
                out.add(TemplateSegment.Plain(raw.substring(i)))
                break
            }
            if (open > i) {
                out.add(TemplateSegment.Plain(raw.substring(i, open)))
            }
            // Searching from open + 2 lets "{{}}" close at once and yield an empty path.
            val close = raw.indexOf("}}", open + 2)
            if (close == -1) {
                // Unclosed "{{": the rest is kept as plain text
                out.add(TemplateSegment.Plain(raw.substring(open)))
                break
            }
            // The path is trimmed but not checked here: "{{ {{x}}" yields the path "{{x", which
            // validateTemplate later rejects.
            val inner = raw.substring(open + 2, close).trim()
            out.add(TemplateSegment.Variable(VariableRef(inner)))
            i = close + 2
        }
        // Merging is needed because the unclosed branch can follow a prefix, as in "ab{{c", which
        // becomes Plain("ab") and Plain("{{c"), then one Plain("ab{{c").
        return mergeAdjacentPlain(out)
    }

    // Joins consecutive plain segments into one
    private fun mergeAdjacentPlain(segments: List<TemplateSegment>): List<TemplateSegment> {
        if (segments.isEmpty()) return emptyList()
        val out = mutableListOf<TemplateSegment>()
        val buf = StringBuilder()
        fun flush() {
            // Empty buffers are skipped, so plain segments with empty text vanish from the result.
            if (buf.isNotEmpty()) {
                out.add(TemplateSegment.Plain(buf.toString()))
                buf.clear()
            }
        }
        for (s in segments) {
            when (s) {
                is TemplateSegment.Plain -> buf.append(s.text)
                is TemplateSegment.Variable -> {
                    flush()
                    out.add(s)
                }
            }
        }
        flush()
        return out
    }

    /**
     * Because parsing trims paths, parsing then serializing turns "{{ x }}" into "{{x}}", while
     * unclosed braces stay literal.
     */
    fun serializeTemplate(segments: List<TemplateSegment>): String =
        buildString {
            for (s in segments) {
                when (s) {
                    is TemplateSegment.Plain -> append(s.text)
                    is TemplateSegment.Variable -> append(s.ref.toToken())
                }
            }
        }

    fun resolveTemplate(raw: String, context: Map<String, String>): String {
        val segments = parseTemplate(raw)
        return buildString {
            for (s in segments) {
                when (s) {
                    is TemplateSegment.Plain -> append(s.text)
                    is TemplateSegment.Variable -> {
                        // Lookup uses the exact path, and a missing key renders as empty text
                        // instead of failing.
                        val v = context[s.ref.path] ?: ""
                        append(v)
                    }
                }
            }
        }
    }

    fun validateTemplate(
        raw: String,
        trigger: WorkflowTriggerType?,
        allowedPaths: Set<String>? = null,
        expectedValueType: FieldValueType? = null
    ): List<VariableIssue> {
        val issues = mutableListOf<VariableIssue>()
        // An explicitly passed empty set is not replaced, so every well-formed path is then
        // reported as unavailable.
        val allowed = allowedPaths ?: WorkflowDataCatalog.flatPathsForTrigger(trigger)
        for (s in parseTemplate(raw)) {
            when (s) {
                is TemplateSegment.Plain -> Unit
                is TemplateSegment.Variable -> {
                    val p = s.ref.path
                    if (p.isBlank()) {
                        issues.add(VariableIssue(VariableIssueKind.EmptyPath, p, "Variable vide"))
                        continue
                    }
                    if (!pathRegex.matches(p)) {
                        issues.add(VariableIssue(VariableIssueKind.UnknownPath, p, "Chemin invalide"))
                        continue
                    }
                    // Unlike the two checks above, this one does not stop processing, so a single
                    // occurrence can yield both an UnknownPath and a TypeMismatch issue.
                    if (p !in allowed) {
                        issues.add(
                            VariableIssue(
                                VariableIssueKind.UnknownPath,
                                p,
                                "Donnée non disponible pour ce déclencheur"
                            )
                        )
                    }
                    if (expectedValueType != null) {
                        val def = WorkflowDataCatalog.definitionForPath(trigger, p)
                        // The type check runs only when the catalog finds a definition for the
                        // path.
                        if (def != null && def.valueType !in WorkflowDataCatalog.compatibleTypes(expectedValueType)) {
                            issues.add(
                                VariableIssue(
                                    VariableIssueKind.TypeMismatch,
                                    p,
                                    "Type incompatible avec ce champ"
                                )
                            )
                        }
                    }
                }
            }
        }
        return issues
    }

    fun variablePathsIn(raw: String): List<String> =
        parseTemplate(raw).mapNotNull {
            when (it) {
                is TemplateSegment.Variable -> it.ref.path
                else -> null
            }
        }
}
