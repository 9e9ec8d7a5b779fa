declare variable $u external;
put(<a>1</a>, $u)
