/*
 * Defines a question-and-answer record and a fixed top-level list of eight such records, written
 * out in source rather than loaded at run time. Code that shows the entries reads the list
 * directly, and nothing here changes it after it is built, so changing the text means editing this
 * list and rebuilding.
 */
package africa.ekima.app.feature.help

/**
 * As a data class, equality and hashCode use all three fields, so two entries with the same uid
 * but different text are not equal. Because uid is a String, sorting by it is lexicographic rather
 * than numeric: "10" sorts before "3", so sort numerically if display order should follow the
 * numbers.
 */
data class Faq(
    val uid: String,
    val question: String,
    val answer: String
)

/**
 * listOf gives a read-only List, and the entries keep their source order. The uids run 1, 3, 4, 6,
 * 7, 8, 9, 10, skipping 2 and 5, so a uid is not a list position: FAQS[1] has uid "3". All eight
 * uids are distinct, which matters if callers use uid as a key, for example in a lazy list.
 */
val FAQS = listOf(
    Faq(
        uid = "1",
        question = "What is Lumora Studios' core mission?",
        answer = "Lumora Studios Ltd is an education-technology company focused on transforming how students in Africa learn. Its mission is to bridge the quality education gap by blending national curricula with interactive, culturally relevant content powered by digital innovation. The company emphasizes accessibility, creativity, and learner engagement through multimedia experiences."
    ),
    Faq(
        uid = "3",
        question = "What technologies does Lumora use to power its learning platform?",
        answer = "Lumora leverages interactive video lessons, 2D and 3D graphics, animation, augmented and virtual reality (AR/VR), and AI-powered assessment tools. These technologies make education more engaging, hands-on, and effective—especially for learners in resource-limited areas."
    ),
    Faq(
        uid = "4",
        question = "How many students and schools has Lumora impacted so far?",
        answer = "As of 2025, Lumora Studios has reached over 500,000 students and teachers across nearly 300 Tanzanian schools. Through partnerships with educational institutions, the company continues expanding its digital footprint, aiming to serve millions of learners in the next few years."
    ),
    Faq(
        uid = "6",
        question = "What makes Lumora Studios' platform unique?",
        answer = "Lumora's platform stands out for integrating local languages, cultural elements, and real-life scenarios into its lessons. This localized approach helps students connect learning to everyday experiences, improving retention and fostering pride in regional identity."
    ),
    Faq(
        uid = "7",
        question = "What is Lumora's vision for the future?",
        answer = "Lumora envisions an Africa where every student, regardless of background or location, can access high-quality, engaging digital education. The company aims to become a continental leader in EdTech innovation, developing scalable platforms that empower both learners and educators."
    ),
    Faq(
        uid = "8",
        question = "Does Lumora collaborate with other organizations?",
        answer = "Yes. Lumora works with schools, private organizations, and educational authorities to co-develop digital learning content, teacher training programs, and curriculum integration projects that strengthen the entire education ecosystem."
    ),
    Faq(
        uid = "9",
        question = "What subjects or learning areas does Lumora focus on?",
        answer = "Lumora produces multimedia lessons covering science, mathematics, languages, and life skills. The company's modular platform supports both primary and secondary education, aligning with Tanzania's curriculum standards."
    ),
    Faq(
        uid = "10",
        question = "How does Lumora ensure inclusivity and accessibility?",
        answer = "The platform is designed to work across devices, from smartphones to low-spec computers, making it accessible to schools with limited infrastructure. Lumora also designs visual and audio-friendly content to support learners with diverse needs."
    )
)
