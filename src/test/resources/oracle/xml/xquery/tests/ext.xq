declare variable $s external; declare variable $n external; ($s, $n + 1, /r/i[2])
