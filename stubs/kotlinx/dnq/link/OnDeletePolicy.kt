// Stand-in for Xodus-DNQ delete policies (not served by any registry).
package kotlinx.dnq.link

enum class OnDeletePolicy { FAIL, CLEAR, CASCADE, FAIL_PER_TYPE, FAIL_PER_ENTITY }
